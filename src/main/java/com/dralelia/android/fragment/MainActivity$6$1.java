package com.dralelia.android.fragment;

class MainActivity$6$1 implements Runnable {
   final MainActivity$6 parent;

   MainActivity$6$1(MainActivity$6 parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      this.parent.activity.checkAdvertise();
   }
}
