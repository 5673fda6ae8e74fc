/*
 * A notification kept for listing; NotificationAdapter shows it by title and body.
 */
package br.com.beltebex.project.POJO;

public class Notification {
    public String type;
    public String id;
    public String title;
    public String body;
}
