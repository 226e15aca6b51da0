/*
 * A plain holder for one configuration server reply: a code and its content.
 */
package com.nz;

//配置服务器的请求结果：code为结果码(0为成功)，content为返回内容
public final class ConfigResult {
  public int code;
  public String content;
}
