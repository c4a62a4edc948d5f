/*
 * Reports response progress as current of total, with a flag for completion.
 */
package com.alibaba.weex.commons.adapter.progress.listener;

public interface ResponseListener {

  void onResponse(long current, long total, boolean isDone);

}
