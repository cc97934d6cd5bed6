package com.lordario.andex.handler

import java.lang.ref.WeakReference
import java.util.concurrent.locks.Lock

/**
 *
 * <pre>
 * 此类用于在事件回调链表中的节点，图示如下：
 * +---------+      +---------+      +---------+      +---------+
 * |    P1   |------|    P2   |------|    P3   |------|    P4   |------ next...
 * +---------+      +---------+      +---------+      +---------+
 *
 * P: 此类的实例,通过next/prev与相邻的实例相关联;
 * runnableWeakRef: WeakReference<Runnable>类型,可通过该字段拿到post的Runnable对象;
 * wrapper: WeakRunnable类型, 功能类似于代理,运行前先把本节点从链表中移除;
 * lock: 维护链表时使用的锁;
 * </pre>
 *
 **/

class WeakRunnableNode(var lock: Lock, runnable: Runnable) {
  /**
   * Held weakly, so this node does not keep the runnable alive. Once it is collected,
   * removeRunnable unlinks the node.
   */
  val runnableWeakRef: WeakReference<Runnable> = WeakReference<Runnable>(runnable)
  var next: WeakRunnableNode? = null
  var prev: WeakRunnableNode? = null

  // WeakRunnable(runnableWeakRef, WeakReference(this))
  val wrapper: WeakRunnable

  /**
   * Insert a new node after this one
   */
  fun insertAfter(candidate: WeakRunnableNode) {
    lock.lock()
    try {
      //维护next
      if (next != null) {
        next!!.prev = candidate
      }
      // candidate takes over the old next before this node points to it, so no link is lost.
      candidate.next = next
      next = candidate
      //维护prev
      candidate.prev = this
    } finally {
      lock.unlock()
    }
  }

  /**
   * Removes the node
   *
   * @return the wrapper of this node
   */
  fun remove(): WeakRunnable {
    lock.lock()
    try {
      if (prev != null) {
        prev!!.next = next
      }
      if (next != null) {
        next!!.prev = prev
      }
      prev = null
      next = null
    } finally {
      lock.unlock()
    }
    // Returns the wrapper even if the node was already unlinked.
    return wrapper
  }

  /**
   * Searches the following nodes for the given runnable, removes the matching
   * node and returns its wrapper. Nodes whose runnable was already collected
   * are removed along the way.
   */
  fun removeRunnable(runnable: Runnable): WeakRunnable? {
    lock.lock()
    try {
      // Searches from the node after this one, so this node is never matched itself.
      var next = next
      while (next != null) {
        if (next.runnableWeakRef.get() == null) {
          val curr = next
          // Advance before removing, since remove() sets curr.next to null.
          next = next.next
          curr.remove()
        } else if (next.runnableWeakRef.get() === runnable) {
          return next.remove()
        } else {
          next = next.next
        }
      }
    } finally {
      lock.unlock()
    }
    return null
  }

  init {
    // The wrapper holds this node weakly, so it does not keep the node alive.
    wrapper = WeakRunnable(runnableWeakRef, WeakReference(this))
  }
}
