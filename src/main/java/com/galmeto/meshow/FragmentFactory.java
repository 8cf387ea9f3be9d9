/*
 * Chooses which room fragment to show for a room feature code, with one method for each screen
 * direction, and defines the subclasses it returns. Every subclass reads the static mParent, so
 * each fragment's getRoomView returns the room given to the most recently built factory, not
 * necessarily the one that built it, and null once release has run. Several subclasses also pin
 * getRoomType to a TypeCodeMapper.encodeFirst code or force getUserChargeType to 1. A null return
 * is how either method reports that a feature has no fragment for that direction.
 */
package com.galmeto.meshow;

import com.galmeto.kkcommon.TypeCodeMapper;
import com.galmeto.kkcommon.VertFragmentProvider;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.meshow.room.date.BaseVertRoomFragment;
import com.galmeto.meshow.room.date.DateVertFragment;
import com.galmeto.meshow.room.date.GuestVertFragment;
import com.galmeto.meshow.room.date.LuckyShovelFragment;
import com.galmeto.meshow.room.date.MultiVideoRoomFragment;
import com.galmeto.meshow.room.date.VertMicRoomFragment;
import com.galmeto.meshow.room.date.VertRoomFragment;
import com.galmeto.meshow.room.date.VoicePartyVertFragment;
import com.galmeto.meshow.room.fragment.AudienceRoomFragment;
import com.galmeto.meshow.room.fragment.GuestRankFragment;
import com.galmeto.meshow.room.fragment.ProgramRoomFragment;

public class FragmentFactory implements VertFragmentProvider {
	/**
	 * Static, so every factory instance and every nested fragment share this one room reference
	 * until release clears it or a new factory replaces it.
	 */
	static BaseKKRoom mParent;

	public FragmentFactory(BaseKKRoom parent) {
		mParent = parent;
	}

	/**
	 * Features 1, 2 and 9 give null when userChargeType is 2 and a DefaultVertFragment otherwise.
	 * Features 12, 13, 14, 17, 23, 24, 27 and 31 give null, and 7 and 30 get their own fragments.
	 * Any unlisted feature falls to DefaultVertFragment, so feature 9 with charge type 1 and
	 * feature 5 with any charge type both yield DefaultVertFragment.
	 */
	public BaseRoomFragment newHoriFragment(int roomFeature, int userChargeType) {
        switch (roomFeature) {
            case 1:
            case 2:
            case 9:
			    if (userChargeType == 2) {
                    return null;
                } else {
                    return new DefaultVertFragment();
                }

            case 7:
                return new TypeSevenHoriFragment();
            case 17:
            case 27:
            case 23:
            case 24:
                return null;
            case 30:
                return new HoriSpecialFragment();
            case 31:
                return null;
            case 12:
            case 13:
            case 14:
                return null;
            default:
                return new DefaultVertFragment();
		}
	}

	/**
	 * userChargeType is ignored here. Features 1, 2, 9 and 11 all get a TypeElevenFragment, which
	 * reports the code for 11 whichever of the four was passed. 12 and 13 return null, and
	 * unlisted features get DefaultHoriFragment.
	 */
	@Override
	public BaseRoomFragment newVertFragment(int roomFeature, int userChargeType) {
		switch (roomFeature) {
			case 1:
			case 2:
			case 9:
			case 11:
					return new TypeElevenFragment();
			case 7:
				return new TypeSevenFragment();
			case 27:
				return new ChatFragment();
			case 23:
				return new TypeTwentyThreeFragment();
			case 24:
				return new TypeTwentyFourFragment();
			case 30:
				return new VertSpecialFragment();
			case 31:
				return new TypeThirtyOneFragment();
			case 12:
			case 13:
				return null;
			case 14:
				return new SpecialFragment();
			default:
				return new DefaultHoriFragment();
		}
	}

	/**
	 * Clearing the static field affects every fragment from any factory: their getRoomView returns
	 * null afterwards.
	 */
	@Override
	public void release() {
		if (mParent != null) {
			mParent = null;
		}
	}

	/**
	 * Sets bit 1 when the two types are equal and returns the current type unchanged otherwise.
	 * For example, (2, 2) gives 3, (2, 4) gives 2, and (3, 3) stays 3 because bit 1 is already
	 * set.
	 */
	public static int getLastOrientationType(int currentOrientationType, int orientationType) {
		return currentOrientationType | (orientationType == currentOrientationType ? 1 : 0);
	}

	/**
	 * newVertFragment returns this for unlisted features. It reports charge type 1 for any
	 * orientation and the encodeFirst code of 1 as its room type.
	 */
	public static class DefaultHoriFragment extends BaseVertRoomFragment {
		@Override
		public int getUserChargeType(int orientationType) {
			return 1;
		}

        @Override
        public int getRoomType() {
            return TypeCodeMapper.encodeFirst(1);
        }

        @Override
        public BaseKKRoom getRoomView() {
			return mParent;
		}
	}

    public static class TypeElevenFragment extends VertMicRoomFragment {

		@Override
		public int getRoomMode() {
			return super.getRoomMode();
		}

        @Override
        public int getRoomType() {
            return TypeCodeMapper.encodeFirst(11);
        }

        @Override
        public BaseKKRoom getRoomView() {
			return mParent;
		}
    }
    public static class TypeSevenHoriFragment extends GuestRankFragment {

        @Override
        public int getUserChargeType(int orientationType) {
            return super.getUserChargeType(orientationType);
        }

        @Override
        public BaseKKRoom getRoomView() {
            return mParent;
        }
    }

    public static class TypeSevenFragment extends GuestVertFragment {
		@Override
		public int getUserChargeType(int orientationType) {
			return 1;
		}

        @Override
        public int getRoomType() {
            return TypeCodeMapper.encodeFirst(7);
        }

        @Override
        public BaseKKRoom getRoomView() {
			return mParent;
		}
	}

	public static class DefaultVertFragment extends AudienceRoomFragment {

        @Override
        public int getUserChargeType(int orientationType) {
            return super.getUserChargeType(orientationType);
        }

        @Override
		public BaseKKRoom getRoomView() {
            return mParent;
		}
	}

    public static class ChatFragment extends LuckyShovelFragment {

        @Override
        public int getRoomType() {
            return TypeCodeMapper.encodeFirst(27);
        }

        @Override
        public BaseKKRoom getRoomView() {
            return mParent;
        }
    }

    public static class TypeTwentyFourFragment extends VertRoomFragment {
        @Override
        public int getRoomType() {
            return TypeCodeMapper.encodeFirst(24);
        }

        @Override
        public BaseKKRoom getRoomView() {
            return mParent;
        }
    }

    public static class TypeTwentyThreeFragment extends MultiVideoRoomFragment {

        @Override
        public int getRoomType() {
            return TypeCodeMapper.encodeFirst(23);
        }

        @Override
        public BaseKKRoom getRoomView() {
            return mParent;
        }
    }

    public static class TypeThirtyOneFragment extends VoicePartyVertFragment {
        @Override
        public int getRoomType() {
            return TypeCodeMapper.encodeFirst(31);
        }

        @Override
        public BaseKKRoom getRoomView() {
            return mParent;
        }
    }

	public static class HoriSpecialFragment extends ProgramRoomFragment {

		@Override
		public int getUserChargeType(int orientationType) {
			return super.getUserChargeType(orientationType);
		}

		@Override
		public BaseKKRoom getRoomView() {
			return mParent;
		}
	}

    /**
     * The superclass is fully qualified because the imported ProgramRoomFragment, which
     * HoriSpecialFragment extends, has the same simple name.
     */
    public static class VertSpecialFragment extends com.galmeto.meshow.room.date.ProgramRoomFragment {

        @Override
        public BaseKKRoom getRoomView() {
            return mParent;
        }

		@Override
		public int getUserChargeType(int orientationType) {
			return 1;
		}
	}

	public static class SpecialFragment extends DateVertFragment {
		@Override
		public int getRoomType() {
			return TypeCodeMapper.encodeFirst(14);
		}

		@Override
		public BaseKKRoom getRoomView() {
			return mParent;
		}

		@Override
		public int getUserChargeType(int orientationType) {
			return 1;
		}
	}
}
