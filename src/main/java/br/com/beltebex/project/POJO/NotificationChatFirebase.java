/*
 * Fields carried by a chat notification: the message text alongside identity fields such as name,
 * token and photo.
 */
package br.com.beltebex.project.POJO;

public class NotificationChatFirebase {
    public String type;
    public String id;
    public String name;
    public String token;
    public String photo;
    public String message;
}
