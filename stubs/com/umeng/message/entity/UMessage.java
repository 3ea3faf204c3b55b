// Stand-in for the Umeng push SDK's message: its title, text, custom payload and notification
// builder id.
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
    public String custom;
    public int builder_id;
}
