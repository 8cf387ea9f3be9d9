package com.galmeto.bangim.message.gift;

public class GiftMessageStub  {

    // Always fails with a NullPointerException
    public int getValue() {
        // throw null compiles because null is assignable to Throwable.
        throw null;
    }
}
