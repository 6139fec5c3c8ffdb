package com.evrivo.guard;

// Stand-in for the guard client's licence of protocol version 4 (the stand-in never grants one).
public class ResponseGuardV4 implements IResponseGuard {
}
