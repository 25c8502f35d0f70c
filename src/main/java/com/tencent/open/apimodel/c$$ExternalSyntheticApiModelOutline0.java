/*
 * Gathers one-line static helpers. Each one builds a java.nio.file exception or an Android
 * notification style from its arguments, forwards to isDone on an RxJava stage subscriber or
 * observer, or does nothing. Callers choose an overload of m by argument type. No state is shared,
 * so the methods can be called in any order.
 */
package com.tencent.open.apimodel;

import android.app.Notification;

import io.reactivex.rxjava3.internal.jdk8.FlowableFirstStageSubscriber;
import io.reactivex.rxjava3.internal.jdk8.FlowableLastStageSubscriber;
import io.reactivex.rxjava3.internal.jdk8.FlowableSingleStageSubscriber;
import io.reactivex.rxjava3.internal.jdk8.ObservableFirstStageObserver;
import io.reactivex.rxjava3.internal.jdk8.ObservableLastStageObserver;
import io.reactivex.rxjava3.internal.jdk8.ObservableSingleStageObserver;

import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;
import java.nio.file.NoSuchFileException;

public final /* synthetic */ class c$$ExternalSyntheticApiModelOutline0 {
    /**
     * Uses the single-argument constructor, so the other file and the reason stay null.
     */
    public static /* synthetic */ FileSystemException m(String file) {
        return new FileSystemException(file);
    }

    /**
     * Passes all three values through unchanged; other and reason may be null.
     */
    public static /* synthetic */ FileSystemException m(String file, String other, String reason) {
        return new FileSystemException(file, other, reason);
    }

    /**
     * Wraps the path at which a file system loop was found.
     */
    public static /* synthetic */ FileSystemLoopException m_3(String file) {
        return new FileSystemLoopException(file);
    }

    /**
     * Returns true once the stage has completed, whether normally, exceptionally or by
     * cancellation, and never waits for completion.
     */
    public static /* synthetic */ boolean m(FlowableFirstStageSubscriber flowableFirstStageSubscriber) {
        return flowableFirstStageSubscriber.isDone();
    }

    public static /* synthetic */ boolean m(FlowableLastStageSubscriber flowableLastStageSubscriber) {
        return flowableLastStageSubscriber.isDone();
    }

    public static /* synthetic */ boolean m(ObservableFirstStageObserver observableFirstStageObserver) {
        return observableFirstStageObserver.isDone();
    }

    public static /* synthetic */ boolean m(ObservableLastStageObserver observableLastStageObserver) {
        return observableLastStageObserver.isDone();
    }

    /**
     * Builds a new style object on each call; this Notification class needs API level 24 or
     * higher.
     */
    public static /* synthetic */ Notification.DecoratedCustomViewStyle m() {
        return new Notification.DecoratedCustomViewStyle();
    }

    public static /* synthetic */ boolean m(ObservableSingleStageObserver observableSingleStageObserver) {
        return observableSingleStageObserver.isDone();
    }

    /**
     * Has no body, so calling it has no effect.
     */
    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m$2() {
    }

    public static /* synthetic */ void m_5() {
    }

    /**
     * Reports a missing file with the same three-part message as the three-argument
     * FileSystemException overload.
     */
    public static /* synthetic */ NoSuchFileException m_4(String file, String other, String reason) {
        return new NoSuchFileException(file, other, reason);
    }

    public static /* synthetic */ boolean m(FlowableSingleStageSubscriber flowableSingleStageSubscriber) {
        return flowableSingleStageSubscriber.isDone();
    }
}
