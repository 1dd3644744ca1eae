package com.bravano.vvportal.viewer.pdf.mediacontroll.controller;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Plays the audio of a page book's pages; stopped when the book closes. */
public class PDFMediaService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
