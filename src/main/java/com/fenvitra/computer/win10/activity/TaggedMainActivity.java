/*
 * Pairs a MainActivity with a tag string; both references are final once constructed.
 */
package com.fenvitra.computer.win10.activity;

class TaggedMainActivity {
    final MainActivity activity;
    final String tag;

    TaggedMainActivity(MainActivity activity, String tag){
        this.activity = activity;
        this.tag = tag;
    }
}
