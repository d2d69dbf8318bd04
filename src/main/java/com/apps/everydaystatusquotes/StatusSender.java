/*
 * When run, relabels the activity's progress dialog as sending a status and then shows it.
 */
package com.apps.everydaystatusquotes;

class StatusSender implements Runnable{
    final UiThread owner;

    StatusSender(UiThread thread) {owner = thread;}

    public void run(){
        owner.activity.progressDialog.setMessage("Sending Status..");
        owner.activity.progressDialog.show();
    }
}
