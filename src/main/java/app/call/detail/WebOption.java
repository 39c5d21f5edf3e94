/*
 * Describes a web click-to-call option with its name and action, an enabled flag, and optional
 * group data.
 */
package app.call.detail;

public class WebOption {

    public String name, action;
    public Boolean enabled = true;
    public WebOptionData data;

    public WebOption(String name, String action) {

        this.name = name;
        this.action = action;
        // Overrides the field default, so only the no-argument constructor leaves enabled true.
        this.enabled = false;
    }

    public WebOption() {

    }

    public String getFormattedAction() {
        // Same rule as IvrOption: "transfer_to_group" becomes "Transfer to group". A null action,
        // which is possible here, throws.
        String formatted = action.replace("_", " ");
        return formatted.substring(0, 1).toUpperCase() + formatted.substring(1);
    }

    public String getDataName() {
        // "Default" is used only when data is absent; data whose name is null returns null.
        return data == null ? "Default" : data.name;
    }

    public void setData(WebOptionData data) {
        this.data = data;
    }

    public static class WebOptionData {

        public String groupId, name;

        public WebOptionData(String groupId, String name) {
            this.groupId = groupId;
            this.name = name;
        }
    }

}
