package com.galmeto.bangim.message.gift;

public class GiftMessageStub  {

    // Always fails with a NullPointerException
    public int getValue() {
        // throw null compiles because null is assignable to Throwable.
        throw null;
    }

    // Like getValue: BaseImDetailView calls it only on a selection, and it never assigns one.
    public void send() {
        throw null;
    }
}
