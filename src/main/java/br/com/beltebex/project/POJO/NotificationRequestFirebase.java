/*
 * Fields carried by a request notification: type, title and body, with no id.
 */
package br.com.beltebex.project.POJO;

public class NotificationRequestFirebase {
    public String type;
    public String title;
    public String body;
}
