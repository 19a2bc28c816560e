package com.galvotor.mmparent.contentproviders;

/**
 * Empty subclass of the shared conference provider. Its name is the base class's AUTHORITY, which
 * syncs are requested against, so renaming or moving it must keep that string in step.
 */
public class ConferenceProvider extends com.galvotor.contentproviders.ConferenceProvider { }
