/*
 * Counts down five minutes on a background thread started by showDriverCard, posting a
 * CountdownUiUpdate once per second. It stops when the activity's state becomes ongoing or
 * countingDown is cleared; it clears that flag itself when time runs out.
 */
package com.dralelia.android.activity;

class CountdownTask implements Runnable{

    final BaseMapActivity activity;
    final int type;

    public CountdownTask(BaseMapActivity activity, int type){
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {

        int expirySeconds = 5 * 60;

        while(activity.state != activity.state_ongoing && activity.countingDown){
            // Example: 299 seconds gives 4 and "59", and the text's leading 0 shows it as 04
            // minutes 59 seconds.
            int minutes = expirySeconds / 60;
            int seconds = expirySeconds - (minutes) * 60;
            String realSeconds = "";
            if(seconds < 10){
                realSeconds = "0" + seconds;
            }else{
                realSeconds = seconds + "";
            }
            String timeCounting = "";
            String timeCountingStatus = "";
            // At zero the final message is posted once and countingDown is cleared, which ends the
            // loop.
            if(expirySeconds <= 0){
                expirySeconds = 0;
                activity.countingDown = false;
                timeCounting = "您已超过5分钟未上车，司机可以无责取消订单";
                timeCountingStatus = "司机已达到，请上车。您已超过5分钟未上车，司机可以无责取消订单。";
            }else{
                timeCounting = String.format("司机已到达，请在<font color='#FFAC1E'>0%1$s</font>分<font color='#FFAC1E'>%2$s</font>秒内上车", minutes, realSeconds);
                timeCountingStatus = "司机已达到，请尽快上车。若您未在<font color='#22A82C'>5</font>分钟内上车，司机可以无责取消订单。";
            }
            activity.runOnUiThread(new CountdownUiUpdate(this, timeCounting, timeCountingStatus));

            try {
                // If the sleep is interrupted, the trace is printed and that second is not
                // counted, and the loop goes on.
                Thread.sleep(1000);
                expirySeconds--;
                if(expirySeconds % 20 == 0){
                    System.gc();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

}
