// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.TransformationStep;

/** Named by callers as a constructor parameter type only; the stand-in's steps are MdObject proxies. */
public abstract class TransformationStepImpl implements TransformationStep
{
}
