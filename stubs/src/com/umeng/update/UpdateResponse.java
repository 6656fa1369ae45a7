// Stands for UMeng update's UpdateResponse (com.umeng.update): the description of a newer version (never given
// by the stand-in).
package com.umeng.update;

public class UpdateResponse {
}
