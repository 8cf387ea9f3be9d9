package com.galmeto.basic.pomelo.exception;

/**
 * A pomelo package or protobuf body that cannot be decoded.
 */
public class PomeloException extends Exception {
    public PomeloException(String message) {
        super(message);
    }
}
