package com.jaltaren.loseweight.widgets.emoticon;

/**
 * One emoticon: a small one, written into the text by its code, or a big expression (a picture of
 * the server's packs), sent as a message of its own.
 */
public class Emoticon {

    public enum EmoticonType {NORMAL, BIG_EXPRESSION}

    private final EmoticonType type;
    private int icon;
    private String emojiText;
    private String identityCode;
    private String iconPath;
    private String bigIconPath;

    public Emoticon(int icon, String emojiText) {
        this.type = EmoticonType.NORMAL;
        this.icon = icon;
        this.emojiText = emojiText;
    }

    public Emoticon(String identityCode, String iconPath, String bigIconPath) {
        this.type = EmoticonType.BIG_EXPRESSION;
        this.identityCode = identityCode;
        this.iconPath = iconPath;
        this.bigIconPath = bigIconPath;
    }

    public EmoticonType getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getBigIconPath() {
        return bigIconPath;
    }
}
