package com.evrivo.guard;

// Stand-in for the guard client's licence that a successful activation grants.
public interface IResponseGuard {
}
