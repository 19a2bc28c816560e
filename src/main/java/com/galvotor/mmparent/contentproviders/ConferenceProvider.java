package com.galvotor.mmparent.contentproviders;

/**
 * Empty subclass of the shared conference provider. GcmIntentService requests syncs against the
 * authority string naming this class, so renaming or moving it must keep that string in step.
 */
public class ConferenceProvider extends com.galvotor.contentproviders.ConferenceProvider { }
