/*
 * Holds the input and output audio device names that CallDetail.fromJson reads from a call's
 * quality.audio_device object.
 */
package app.call.detail;

public class AudioDevice {
    public String input;
    public String output;

    public AudioDevice(String input, String output){
        this.input = input;
        this.output = output;
    }

    public String getInput() {
        return input;
    }

    public String getOutput() {
        return output;
    }
}
