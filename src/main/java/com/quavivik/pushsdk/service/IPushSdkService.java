package com.quavivik.pushsdk.service;

/** What the push service does with a message: its tap and delete events and its notification. */
public interface IPushSdkService extends IActionEventCreator, INotifyCreator {
}
