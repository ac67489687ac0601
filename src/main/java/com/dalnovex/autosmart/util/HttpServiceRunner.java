/*
 * Runs one HTTP call off the calling thread: RunService stores the URL, and for POST the
 * parameters, in fields the lower-priority ServiceRunner thread reads, then starts it, which calls
 * HttpServiceClient.GetResult or PostData. The results are discarded. Each instance owns a single
 * thread, so it runs once; a second RunService call makes Thread.start throw.
 * InitializeExceptionHandler has to be called before RunService for failures to be reported;
 * otherwise they are swallowed.
 */
package com.dalnovex.autosmart.util;

import java.util.Map;

public class HttpServiceRunner {
  ServiceRunner serviceRunnerThread=new ServiceRunner();
  String m_url="";
  Map m_params=null; 
  boolean m_isGetMethod;
  boolean m_logExceptions=false;
  
  class ServiceRunner extends Thread
  {
    public void run(){
      try
      {
	      if(m_isGetMethod)
	      {
	        HttpServiceClient.GetResult(m_url, HttpServiceClient.GetHttpClientIsInUse());
	      }
	      else
	      {
    	    HttpServiceClient.PostData(m_url, m_params,true, HttpServiceClient.GetHttpClientIsInUse());  
	      }
      }
      catch(Exception e){
        if(m_logExceptions)
        {
          // With reporting enabled the exception is rethrown, ending the thread and reaching the
          // handler set in InitializeExceptionHandler, which sends it to the server.
          throw new RuntimeException(e);
        }
      }
    }
  }
 
  public HttpServiceRunner()
  {
    serviceRunnerThread.setPriority(Thread.NORM_PRIORITY - 1);
  }

  public void InitializeExceptionHandler(final String screenName,final String methodName)
  {
    Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler()
    {
      public void uncaughtException(Thread th, Throwable ex)
      {
        // A null throwable falls back to the screen name as the error text.
        String exception=(ex==null)?screenName:ex.toString();
        Common.logErrorToServer(screenName,methodName, exception, "");
      }
    };
    serviceRunnerThread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
    m_logExceptions=true;
  }
 
  public void RunService(String url)
  {
    m_url=url;
    m_isGetMethod=true;
    serviceRunnerThread.start();
  }

  public void RunService(String url, Map params)
  {
    m_url=url;
    m_params=params;
    m_isGetMethod=false;
    serviceRunnerThread.start();
  }

  public void stopThread()
  {
    serviceRunnerThread.interrupt();
  }
}
