/*
 * Reports request progress as current of total, with a flag for completion.
 */
package com.alibaba.weex.commons.adapter.progress.listener;

public interface RequestListener {

  void onRequest(long current, long total, boolean isDone);

}
