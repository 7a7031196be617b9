// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote.impl;

/** Named by callers as a constructor parameter type only. */
public abstract class TransformationStepImpl_Stub extends TransformationStepImpl
{
}
