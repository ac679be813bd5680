package app.bridarix.com.e4e.fragments;

class ChannelBookScrollRunnable implements Runnable {

    ChannelBookScrollRunnable(ChannelBookPagerFragment fragment) {
        pagerFragment = fragment;
    }

    // Jumps to the last comment in the list
    @Override
    public void run() {
        // The last index is count minus one; an empty adapter gives -1.
        pagerFragment.lv.setSelection(pagerFragment.commentAdapter.getCount() - 1);
    }

    final ChannelBookPagerFragment pagerFragment;
}
