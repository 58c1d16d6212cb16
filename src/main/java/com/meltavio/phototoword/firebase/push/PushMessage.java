/*
 * Holds the six string fields of a push message's data. fastjson fills them through the setters,
 * and callers read them through the getters. A key missing from the message leaves its field null.
 */
package com.meltavio.phototoword.firebase.push;

/**
 * A push message's data, as fastjson fills it from the message's keys.
 */
public class PushMessage {
    private String type;
    private String mode;
    private String title;
    private String content;
    private String url;
    private String condition;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside their quotes, for example url='null'.
        return "PushMessage{type='" + type + "', mode='" + mode + "', title='" + title
                + "', content='" + content + "', url='" + url + "', condition='" + condition + "'}";
    }
}
