/*
 * Fields carried by a quiz notification: type, title, body and an id.
 */
package br.com.beltebex.project.POJO;

public class NotificationQuizFirebase {
    public String type;
    public String title;
    public String body;
    public String id;
}
