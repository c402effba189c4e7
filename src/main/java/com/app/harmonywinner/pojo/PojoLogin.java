/*
 * Gson model for the login reply: a status flag, a message, and the admin id aid.
 */
package com.app.harmonywinner.pojo;

public class PojoLogin {
    private boolean status;
    private String message;
    private String aid;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getAid() {
        return aid;
    }
}
