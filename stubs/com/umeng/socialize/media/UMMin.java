// Stand-in for Umeng's mini-program media (com.umeng.socialize.media.UMMin): only named as a type by the app.
package com.umeng.socialize.media;

public class UMMin {
}
