package com.galmeto.meshow.struct;

/**
 * One login option in the login screens' lists, keyed by its platform code (-6 more, -4 phone,
 * 0 account, 45 Facebook, 48 Google, 49 Twitter, 50 Instagram, 61 WhatsApp).
 */
public class LoginModel {
    public int type;

    public LoginModel(int type) {
        this.type = type;
    }
}
