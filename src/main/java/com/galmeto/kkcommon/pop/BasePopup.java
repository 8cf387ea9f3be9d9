package com.galmeto.kkcommon.pop;

// SCAFFOLD
public class BasePopup {
}
