package com.dralelia.android.fragment;

class MainActivity$6$2 implements Runnable {
   final MainActivity$6 parent;

   MainActivity$6$2(MainActivity$6 parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      this.parent.activity.checkAdvertise();
   }
}
