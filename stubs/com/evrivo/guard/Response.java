package com.evrivo.guard;

// Stand-in for the guard client's answer to an activation: code 0 activated (with its guard),
// 1 the serial number was refused, 2 the activation server was not reached.
public class Response {
    private final int code;
    private final IResponseGuard guard;

    public Response(int code, IResponseGuard guard) {
        this.code = code;
        this.guard = guard;
    }

    public final int getCode() {
        return code;
    }

    public final IResponseGuard getGuard() {
        return guard;
    }
}
