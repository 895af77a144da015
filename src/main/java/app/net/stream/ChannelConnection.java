/*
 * Holds the state of one asynchronous socket connection check: the channel, the entity that
 * receives the measured delay, a start time and the reporter to notify. stop closes the channel.
 */
package app.net.stream;

import android.os.Build;

import androidx.annotation.RequiresApi;

import app.proxy.check.PingEntity;
import app.proxy.ping.runner.PingReporter;

import java.io.IOException;
import java.nio.channels.AsynchronousSocketChannel;

 /**
  * AsynchronousSocketChannel is available only from Android O, which is why this API level is
  * required.
  */
 @RequiresApi(api = Build.VERSION_CODES.O)
 public final class ChannelConnection implements Stoppable {

     public final int mode;
     public AsynchronousSocketChannel channel;
     public PingEntity result;
     /**
      * Must be set before connecting, because ConnectHandler subtracts it from the completion time
      * to get the delay.
      */
     public long startTime;
     public final PingReporter callback;

     public ChannelConnection(PingEntity result, int mode, int count, int timeout, PingReporter callback) {
          super();
         this.result = result;
         this.mode = mode;
         this.callback = callback;
     }

     @Override
     public void stop() {
          try {
               // channel must be assigned before stop is called, because it is used here without a
               // null check.
               this.channel.close();
          } catch (IOException e) {
               e.printStackTrace();
          }

     }
 }
