/*
 * Describes a menu tab by its picture and its emoticons. The picture is a resource id for a
 * built-in set, or a path and its big expressions for a pack received from the server.
 */
package com.jaltaren.loseweight.widgets.emoticon;

import com.jaltaren.loseweight.net.module.response.GetEmoticon;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the emoticon menu: the built-in small emoticons, or one of the server's packs of big
 * expressions.
 */
public class EmoticonSet {

    /**
     * Only one of icon and iconPath is set, depending on the constructor; the menu draws iconPath
     * whenever it is not null.
     */
    private int icon;
    private String iconPath;
    private final List<Emoticon> emoticons;

    public EmoticonSet(int icon, List<Emoticon> emoticons) {
        this.icon = icon;
        // The list is kept as given, not copied.
        this.emoticons = emoticons;
    }

    public EmoticonSet(GetEmoticon getEmoticon) {
        iconPath = getEmoticon.icon;
        emoticons = new ArrayList<>();
        // A pack without emoticons gives an empty list, which the menu shows as a lone delete
        // cell.
        if (getEmoticon.emoticons != null) {
            for (GetEmoticon.EmoticonEntity entity : getEmoticon.emoticons) {
                // _id becomes the identity code, thumb the grid picture and img the big picture.
                emoticons.add(new Emoticon(entity._id, entity.thumb, entity.img));
            }
        }
    }

    public int getIcon() {
        return icon;
    }

    public String getIconPath() {
        return iconPath;
    }

    public List<Emoticon> getEmoticons() {
        return emoticons;
    }
}
