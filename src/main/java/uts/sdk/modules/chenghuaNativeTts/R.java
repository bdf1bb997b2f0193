package uts.sdk.modules.chenghuaNativeTts;

public final class R {
    private R() {
    }
}
