package com.dralelia.model.entity;

/**
 * Posted after an incoming chat message has been stored in the "chat" table.
 */
public class ChatMessageEvent {
}
