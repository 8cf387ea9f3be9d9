package com.galmeto.kkcommon.room.chat;

// SCAFFOLD
public class ChatMessage {
}
