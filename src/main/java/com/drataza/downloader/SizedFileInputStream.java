package com.drataza.downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A FileInputStream whose available() reports a fixed number of bytes
 * given at construction.
 */
final class SizedFileInputStream extends FileInputStream
{
    /* ********************************************************************** */
    /* CONSTRUCTORS                                                           */
    /* ********************************************************************** */
    SizedFileInputStream(NanoHTTPD httpd, File file,
            long len) throws FileNotFoundException
    {
        // Opens the file here, so a missing file makes construction throw FileNotFoundException.
        super(file);
        this.httpd = httpd;
        // Kept as given and never compared with the file's size or read position, so available()
        // keeps reporting it while bytes are consumed.
        length = len;
    }

    /* ********************************************************************** */
    /* PUBLIC METHODS                                                         */
    /* ********************************************************************** */
    @Override
    public final int available() throws IOException
    {
        // report the fixed length instead of the bytes left in the file
        return (int)length;
    }

    /* ********************************************************************** */
    /* VARIABLES                                                              */
    /* ********************************************************************** */
    // the HTTPD server this stream was created for
    final NanoHTTPD httpd;

    // number of bytes reported by available()
    final long length;
}
