/*
 * Runs a remote command through the inherited client component and passes its connection, error,
 * stdout and stderr events to the owner when the owner implements CommandListener. Two config
 * requests add command control: one reports whether the command has exited, and the other waits
 * for exit and then closes the execution channel.
 */
package TorviNix;

public class CommandProcess extends ClientComponent {
   private CommandListener listener = null;

   public CommandProcess(Object owner, Object config) {
      super(owner, config);
      if (owner instanceof CommandListener) {
         this.listener = (CommandListener)owner;
      }

      this.setStdoutEvents(true);
      this.setStderrEvents(true);
      // Stdin stays open until a CloseStdIn request; reset restores this setting after the base
      // reset.
      this.autoCloseStdin = false;
      this.interactiveMode = false;
   }

   @Override
   public void reset() {
      super.reset();
      this.autoCloseStdin = false;
   }

   @Override
   public void setOwner(Object owner) {
      // An owner that is not a CommandListener leaves the previous listener in place.
      if (owner instanceof CommandListener) {
         this.listener = (CommandListener)owner;
      }

      super.setOwner(owner);
   }

   @Override
   protected String handleConfig(ConfigRequest request) {
      if (request.matches("CommandHasExited")) {
         // Answers "true" or "false" as text.
         return "" + this.commandExited;
      } else if (request.matches("CloseStdIn")) {
         try {
            this.awaitCommandExit();
         } finally {
            // completeConfig runs even when waiting throws, for example on a disconnect.
            this.completeConfig();
         }

         return "";
      } else {
         return super.handleConfig(request);
      }
   }

   // Waits until the remote command has exited, then shuts down the execution channel.
   private void awaitCommandExit() {
      synchronized(this.stateLock) {
         while(!this.commandExited) {
            this.waitForEvents();
            if (this.commandExited) {
               break;
            }

            // Without this check, a dropped connection would keep the loop waiting for an exit.
            if (!this.isConnected()) {
               this.execChannel = null;
               throw new ClientException(1001, "Command execution failed: server disconnected before the process exited.");
            }
         }

         try {
            if (this.execChannel != null) {
               this.execChannel.shutdown();
            }
         } catch (ClientException e) {
            this.fireError(e.getCode(), e.getMessage());
         } finally {
            this.execChannel = null;
         }

      }
   }

   @Override
   public void fireConnected(int code, String description) {
      // Events are dropped when no listener is set; the other fire methods behave the same way.
      if (this.listener != null) {
         this.listener.onConnected(code, description);
      }

   }

   @Override
   public void fireDisconnected(int code, String description) {
      if (this.listener != null) {
         this.listener.onDisconnected(code, description);
      }

   }

   @Override
   public void fireError(int code, String description) {
      if (this.listener != null) {
         this.listener.onError(code, description);
      }

   }

   @Override
   public void fireStdout(byte[] data) {
      if (this.listener != null) {
         this.listener.onStdout(data);
      }

   }

   @Override
   public void fireStderr(byte[] data) {
      if (this.listener != null) {
         this.listener.onStderr(data);
      }

   }
}
