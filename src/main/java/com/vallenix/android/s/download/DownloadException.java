package com.vallenix.android.s.download;

/**
 * Why a file download stopped: the file came out wrong, the disk is too full, or the download
 * thread was told to stop.
 */
public class DownloadException extends Exception {

    /**
     * Separate subclasses let a catch tell file, space and interrupt failures apart. None of them
     * carries a message.
     */
    public static class DownloadFileErrorException extends DownloadException {
    }

    public static class DownloadSpaceNotEnoughException extends DownloadException {
    }

    public static class DownloadThreadInterruptException extends DownloadException {
    }
}
