package com.garneren.business.user.platform;

public final class R {
}
