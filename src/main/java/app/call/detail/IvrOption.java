/*
 * Describes one IVR step: its name and action, the option the caller pressed, and optional agent
 * or group data, all filled in by CallTarget.fromJson.
 */
package app.call.detail;

public class IvrOption {

    public String name, action, selectedOption;
    public IvrOptionData data;

    public IvrOption(String name, String action) {

        this.name = name;
        this.action = action;
    }

    public String getFormattedAction() {
        // For example, "forward_call" becomes "Forward call". An empty action throws on substring,
        // and a null action throws on replace.
        String formatted = action.replace("_", " ");
        return formatted.substring(0, 1).toUpperCase() + formatted.substring(1);
    }

    public String getSelectedOption() {
        // An option that was never set reads as the literal "Default".
        return this.selectedOption == null
                ? "Default"
                : this.selectedOption;
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    public void setData(IvrOptionData data) {
        this.data = data;
    }

    public static class IvrOptionData {

        public String groupId, name;

        public IvrOptionData(String groupId, String name) {
            this.groupId = groupId;
            this.name = name;
        }
    }


}
