package com.nz;

//配置服务器的请求结果：a为结果码(0为成功)，c为返回内容
public final class g {
  public int a;
  public String c;
}
