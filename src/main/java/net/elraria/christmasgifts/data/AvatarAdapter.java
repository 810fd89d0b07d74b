package net.elraria.christmasgifts.data;

import net.elraria.christmasgifts.R;

/**
 * Maps avatar ids 0 to 14 onto drawables, so id 0 is buzia02 and id 14 is buzia16.
 */
public class AvatarAdapter { 
	   private static int avatars [] = {R.drawable.buzia02,R.drawable.buzia03,R.drawable.buzia04,R.drawable.buzia05,R.drawable.buzia06,R.drawable.buzia07,
		   R.drawable.buzia08,R.drawable.buzia09,R.drawable.buzia10,R.drawable.buzia11,R.drawable.buzia12,R.drawable.buzia13,R.drawable.buzia14,R.drawable.buzia15,
		   R.drawable.buzia16 };

	   /**
	    * Ids below 0, such as the -1 that insertGift gives a new person, or of 15 or more give -1.
	    */
	   public static int getAvatar (int id) { 
	      return (id >= 0 && avatars.length > id ? avatars[id] : -1);
	   }
	   public static int maxAvatarID(){
		   return avatars.length -1;
	   }
	   public static int minAvatarID(){
		   return 0;
	   }
}
