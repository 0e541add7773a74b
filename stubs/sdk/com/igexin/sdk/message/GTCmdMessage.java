// Stand-in for the Getui push SDK's GTCmdMessage (com.igexin.sdk.message.GTCmdMessage): a command
// result, named by GTIntentService.onReceiveCommandResult; this stand-in sends none.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
