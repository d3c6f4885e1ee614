// Stand-in for Facebook's ShareContent: the base of everything that can be shared.
package com.facebook.share.model;

public abstract class ShareContent {
}
