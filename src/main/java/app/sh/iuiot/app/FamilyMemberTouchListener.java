/*
 * Touch listener on the member list that decides, event by event, whether a swipe belongs to a
 * row's SlideView. It keeps the down point, the running raw movement and the current SlideView in
 * shared fields on member. horizontalSlide is cleared when the move is under touchSlop or more
 * vertical than horizontal. While horizontal, events go to the current SlideView and are consumed
 * if it handles them; otherwise the open row is closed and the list gets the event.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.custom.SlideView;
import app.sh.iuiot.smarthome.model.table.User;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

class FamilyMemberTouchListener implements View.OnTouchListener {

	final UserCenterFamilyMember member;

	FamilyMemberTouchListener(UserCenterFamilyMember member) {
		this.member = member;
	}

	/* 
* @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
*/

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// With slideEnabled false the list handles touches as usual.
		if (!member.slideEnabled) {
			return false;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		member.listView.setFocusable(false);
		// Each event starts out assumed horizontal; only the MOVE and UP checks below can turn it
		// off.
		member.horizontalSlide = true;
		int itemnum;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			member.downX = x;
			member.downY = y;
			itemnum = member.listView.pointToPosition(x, y);
			if (itemnum != AdapterView.INVALID_POSITION) {
				User User = (User) member.listView
						.getItemAtPosition(itemnum);
				// The current user's row never slides. Returning here skips resetting the movement
				// totals and choosing a SlideView.
				if (User.getUserId() == UserInfo.userId || User.getName().equals(UserInfo.userName)) {
					return false;
				}
				SlideView slideView = User.getSlideView();
				// Touching a different row closes the one left open and also passes it this down
				// event.
				if (member.currentSlideView != null && slideView != member.currentSlideView) {
					member.currentSlideView.close();
					member.currentSlideView.handleTouch(event);
				}
				member.currentSlideView = slideView;
				member.slidePosition = itemnum;
			}
			member.moveX = 0;
			member.moveY = 0;
			member.lastX = (int) event.getRawX();
			member.lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int deltax = Math.abs(x - member.downX);
			int deltay = Math.abs(y - member.downY);
			// lastX minus rawX, so moving the finger left gives a positive value. Example: lastX
			// 300 and rawX 280 add 20 to moveX.
			int moveX = (int) (member.lastX - event.getRawX());
			int moveY = (int) (member.lastY - event.getRawY());
			member.moveX += moveX;
			member.moveY += moveY;
			Log.println("=mMoveX==" + member.moveX + "====mMoveY==="
					+ member.moveY + "====move=deltax===" + deltax
					+ "===mTouchSlop=" + member.touchSlop);
			// Example: touchSlop 16, down at x 100, now at x 110. deltax is 10, under slop, so the
			// gesture is not horizontal and the open row closes.
			if (deltax < member.touchSlop
					|| Math.abs(member.moveX) < Math.abs(member.moveY)) {
				member.horizontalSlide = false;
				if (member.currentSlideView != null) {
					member.currentSlideView.close();
				}
			}
			itemnum = member.listView.pointToPosition(x, y);
			if (member.horizontalSlide
					&& itemnum == AdapterView.INVALID_POSITION) {

			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			int deltax2 = Math.abs(x - member.downX);
			int deltay2 = Math.abs(y - member.downY);
			int moveX1 = (int) (member.lastX - event.getRawX());
			int moveY2 = (int) (member.lastY - event.getRawY());
			member.moveX += moveX1;
			member.moveY += moveY2;
			if (Math.abs(member.moveX) < Math.abs(member.moveY)) {
				member.horizontalSlide = false;
			}

			break;

		default:
			break;
		}

		// 横向滑动时交给当前滑动项处理，否则收起滑动项
		if (member.horizontalSlide && member.currentSlideView != null) {
			member.slideHandled = member.currentSlideView.handleTouch(event);
			if (member.slideHandled) {
				return true;
			}
		} else {
			if (member.currentSlideView != null) {
				member.currentSlideView.close();
			}
		}
		// 记录本次触摸位置
		member.lastX = (int) event.getRawX();
		member.lastY = (int) event.getRawY();

		return false;
	}

}
