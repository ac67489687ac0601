/*
 * Runs one background job, chosen by id, on a thread below normal priority; only
 * AppData.PROCESSRUNNER_CLEARCACHE does work, clearing the image cache, while other ids and any
 * exception end quietly. Each instance starts once.
 */
package com.dalnovex.autosmart.util;

public class ProcessRunner {
   
	Runner runnerThread=new Runner();
        
	int m_processId=0; 	
	
	class Runner extends Thread
	{
		public void run(){
		  try
		  {
			switch(m_processId)
			{
			case AppData.PROCESSRUNNER_CLEARCACHE:
                            ImageHelper.clearCache(AppCore.applicationContext);
                            break;
			default:
			    break;
			}
		  }
		  catch(Exception e){}
		}
	}
	
	public ProcessRunner()
	{
		runnerThread.setPriority(Thread.NORM_PRIORITY - 1);
        }
	
	public void RunService(int processId)
	{	
  	    m_processId=processId;
   	    runnerThread.start();
        }
			
	public void stopThread()
	{
  	  runnerThread.interrupt();
        }
}
