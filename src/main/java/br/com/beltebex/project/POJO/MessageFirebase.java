/*
 * One chat message: who sent it, its text and a numeric time. Jackson skips any unknown keys when
 * reading it.
 */
package br.com.beltebex.project.POJO;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One chat message at EVENT_ID/conversations/location.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageFirebase {
    public String senderId;
    public String message;
    public long time;
}
