/*
 * Plain data holder for one list row: a name, a type, selection, pin and hidden flags, a position,
 * a status string and an untyped data payload. The constructors differ only in which of these the
 * caller sets; every other field starts from the same defaults. The fields are public, so callers
 * may read or change them directly as well as through the getters.
 */
package app.agent.list;

public class ListItem {
    public Object data;
    public String name;
    public int type;
    public boolean selected;
    public int position;
    /**
     * Starts as "0" in every constructor, and nothing in this class changes it afterwards.
     */
    public String status;
    public boolean expanded;
    public boolean pinned;
    public boolean hidden;

    public ListItem(String name, int type) {
        this(name, type, false);
    }

    public int getPosition() {
        return position;
    }

    public Object getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isPinned() {
        return pinned;
    }

    /**
     * Defaults are applied first, then the caller's values. For example, new ListItem("Sales", 2)
     * arrives here with selected false and ends with status "0", position 0, data null, and not
     * expanded, pinned or hidden.
     */
    public ListItem(String name, int type, boolean selected) {
        this.status = "0";
        this.expanded = false;
        this.selected = false;
        this.pinned = false;
        this.hidden = false;

        this.name = name;
        this.type = type;
        this.selected = selected;
        this.position = 0;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ListItem(String name, int type, boolean selected, boolean pinned) {
        this.status = "0";
        this.expanded = false;
        this.selected = false;
        this.pinned = false;
        this.hidden = false;

        this.name = name;
        this.type = type;
        this.selected = selected;
        this.pinned = pinned;
        this.position = 0;
    }

    public ListItem(String name, int type, boolean selected, boolean pinned, boolean hidden) {
        this.status = "0";
        this.expanded = false;
        this.selected = false;
        this.pinned = false;
        this.hidden = false;

        this.name = name;
        this.type = type;
        this.selected = selected;
        this.pinned = pinned;
        this.hidden = hidden;
        this.position = 0;
    }

    /**
     * The only constructor that sets position; pinned and hidden stay false.
     */
    public ListItem(String name, int type, boolean selected, int position) {
        this.status = "0";
        this.expanded = false;
        this.selected = false;
        this.pinned = false;
        this.hidden = false;

        this.name = name;
        this.type = type;
        this.selected = selected;
        this.position = position;
    }
}
