package com.belnedor.worker;

/**
 * One line of a conversation shown by AwesomeAdapter: its text, and whether the user wrote it
 * (mine) or received it. Status lines are drawn without a bubble; none is made yet.
 */
public class Message {
    String message;
    boolean isMine;

    public Message(String message, boolean isMine) {
        this.message = message;
        this.isMine = isMine;
    }

    public String getMessage() {
        return message;
    }

    public boolean isMine() {
        return isMine;
    }

    public boolean isStatusMessage() {
        return false;
    }
}
