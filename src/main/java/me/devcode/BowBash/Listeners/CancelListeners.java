/*
 * Enforces the rules of a two-team bow minigame through Bukkit event handlers. It freezes the
 * world (growth, decay, weather, hunger, drops), reshapes damage, and opens chest menus: team and
 * weight menus in the lobby, and a points shop during the game. Blocks placed by players or by the
 * blaze-rod platform are recorded in blockPlaced, and that list decides which blocks may be
 * broken, which blow apart in explosions and which set off the rear-glass explosion in onMove.
 * onDamage stamps lastDamage and onInteract stamps lastPlatform and lastUse, while onMove and
 * onInteract read these per-player expiry times. The static flags BowBash.game and BowBash.lobby
 * choose each handler's branch, and player-facing text comes from decrypt, cached by index.
 */
package me.devcode.BowBash.Listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.devcode.BowBash.BowBash;
import me.devcode.BowBash.Commands.SetMiddle;

import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.block.LeavesDecayEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerAchievementAwardedEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.event.world.StructureGrowEvent;
import org.bukkit.help.HelpTopic;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;
import org.bukkit.util.Vector;

public class CancelListeners implements Listener{

	/**
	 * Blocks the game itself put down, matched by Block equality. onPlace and the platform builder
	 * add to it and onBreak removes from it. onBreak, onBlockExplode, onMove and the bow
	 * left-click all consult it to tell game blocks from map blocks.
	 */
	private List<Block> blockPlaced = new ArrayList<>();
    /**
     * Expiry time in milliseconds, set to now + 1500 whenever a player is hit by an entity. While
     * it is still in the future, onMove may fire one rear-glass explosion and then deletes the
     * entry.
     */
    public static HashMap<Player, Long> lastDamage = new HashMap<Player, Long>();
    /**
     * Expiry time set to now + 1000 when a player builds a platform. Until it passes, onMove skips
     * all of its glass checks for that player.
     */
    public static HashMap<Player, Long> lastPlatform = new HashMap<Player, Long>();
    /**
     * Short-lived marker. A player is added once a glass stack of at least 12 has been consumed,
     * and is removed right after it has been read to decide whether to build the platform.
     */
    ArrayList<Player> hadenough = new ArrayList<Player>();
    /**
     * Blaze-rod cooldown expiry, set to now + 5000 after each successful platform.
     */
    HashMap<Player, Long> lastUse = new HashMap<Player, Long>();
	
	
	
	
	/**
	 * Handles player damage only. Outside a running game it cancels everything. Inside the game,
	 * fall, explosion and spawn-protected damage is cancelled. For non-spectators the amount is
	 * then rewritten, so any damage that survives becomes either lethal (void) or zero.
	 */
	@EventHandler
	public void onDamage(EntityDamageEvent e){
		if(!(e.getEntity() instanceof Player)) return;
		if(!BowBash.game){
		e.setCancelled(true);
		return;
		}
		if(e.getCause() == DamageCause.FALL){
			e.setCancelled(true);
		}
		// spawnSchutz maps a player to an expiry time. A player with no entry has no protection,
		// and a stored time earlier than now has expired.
		if(DeathListener.spawnSchutz.containsKey(e.getEntity())){
			if(DeathListener.spawnSchutz.get(e.getEntity()) > System.currentTimeMillis()){
				e.setCancelled(true);
				return;
			}
		}
		if(!BowBash.game){
			e.setCancelled(true);
			return;
		}
		
		// Explosions stay cancelled even though the damage amount is rewritten below. Snowball and
		// rear-glass explosions therefore cost no health.
		if(e.getCause() == DamageCause.BLOCK_EXPLOSION){
			e.setCancelled(true);
		}else if(e.getCause() == DamageCause.ENTITY_EXPLOSION){
			e.setCancelled(true);
		}
		
		if(!BowBash.game){
			return;
		}
		if(JoinQuitLoginListener.spec.contains(e.getEntity())) return;
		// With 10000 the void kills regardless of health or armour. Every other cause is kept but
		// carries zero damage.
		if(e.getCause() == DamageCause.VOID){
			e.setDamage(10000D);
		}else{
			e.setDamage(0);
		}
		
	}
	
	/**
	 * A shooter with an unexpired spawnSchutz entry cannot fire. A player with no entry or an
	 * expired one shoots normally.
	 */
	@EventHandler
	public void onShoot(EntityShootBowEvent e){
		if(!(e.getEntity() instanceof Player)) return;
		if(!DeathListener.spawnSchutz.containsKey(e.getEntity())) return;
		if(DeathListener.spawnSchutz.get(e.getEntity()) > System.currentTimeMillis()){
			e.setCancelled(true);
			return;
		}
		
	}
	
	/**
	 * A snowball makes a power-3 explosion at its impact point, with no fire and breaking blocks
	 * (the last argument). Every projectile, arrows included, is removed on impact, so none stay
	 * stuck in walls.
	 */
	@EventHandler
	public void onArrow(ProjectileHitEvent e){
		if(e.getEntity() instanceof Snowball){
			Location loc = e.getEntity().getLocation();
			loc.getWorld().createExplosion(loc.getX(), loc.getY(), loc.getZ(), 3F, false, true);
		}
		e.getEntity().remove();
	}
	
	/**
	 * Lines in the world never change on their own: forming, burning, tree growth, crop growth,
	 * fading, leaf decay and spreading are all cancelled unconditionally.
	 */
	@EventHandler
	public void onForm(BlockFormEvent e){
		e.setCancelled(true);
	}
	
	@EventHandler
	public void onBurn(BlockBurnEvent e){
		e.setCancelled(true);
	}
	
	@EventHandler
	public void onTree(StructureGrowEvent e){
		e.setCancelled(true);
	}
	
	@EventHandler
	public void onBlockGrow(BlockGrowEvent e){
		e.setCancelled(true);
	}
	
	@EventHandler
	public void onFade(BlockFadeEvent e){
		e.setCancelled(true);
	}
	
	@EventHandler
	public void onLeavesDecay(LeavesDecayEvent e){
		e.setCancelled(true);
	}
	
	@EventHandler
	public void onSpread(BlockSpreadEvent e){
		e.setCancelled(true);
	}
	
	
	/**
	 * Walks every block in the explosion. If any block is not in blockPlaced, the event as a whole
	 * is cancelled, but the loop goes on, and every placed block in the list is still launched as
	 * a falling block and set to air by hand.
	 */
	@EventHandler
	public void onBlockExplode(BlockExplodeEvent e){
		Iterator<Block> blocks = e.blockList().iterator();
		while(blocks.hasNext()){
			Block b = blocks.next();
			if(!blockPlaced.contains(b)) {
				e.setCancelled(true);
				continue;
			}
			// The falling block copies the block's type and data byte. setDropItem(false) stops it
			// from leaving an item if it cannot land.
			FallingBlock block = b.getWorld().spawnFallingBlock(b.getLocation(), b.getType(), b.getData());
			block.setDropItem(false);
			final Vector vector = new Vector();
			// getRandom gives x, y and z in [0,1). Subtracting 0.5 centres x and z on [-0.5,0.5),
			// and y is replaced with a value in [1,2), so every block flies upward and scatters
			// sideways. For example, (0.8, 0.1, 0.3) becomes (0.3, y, -0.2) with y between 1 and
			// 2.
			final Vector vec = vector.getRandom();
			vec.setX(vec.getX() - 0.5D);
			vec.setZ(vec.getZ() - 0.5D);
			vec.setY(getRandom(1, 2));
			vec.multiply(1);
			block.setVelocity(vec);
			// The original block is cleared after the falling copy has been spawned from its type
			// and data, which have to be read before this line.
			b.setType(Material.AIR);
		}
		
	}
	
	/**
	 * A falling block that lands raises this event. Cancelling it keeps launched debris from
	 * turning back into solid blocks.
	 */
	@EventHandler
	public void onChangeFalling(EntityChangeBlockEvent e){
		if(!(e.getEntityType() == EntityType.FALLING_BLOCK)) return;
		e.setCancelled(true);
	}
	
	/**
	 * Uniform value in [minValue, maxValue). For example, getRandom(1, 2) with Math.random() =
	 * 0.25 gives 0.25 * 1 + 1 = 1.25.
	 */
	public double getRandom(final double minValue, final double maxValue) {
        return Math.random() * (maxValue - minValue) + minValue;
    }
	
	
	
	
	/**
	 * Applies only to non-spectators during a game. It kills players who fall to deathY. After
	 * that it checks the block behind the player at feet level and at head level: if that block is
	 * placed stained glass and the player was hit within the last 1.5 seconds, an explosion goes
	 * off at the player.
	 */
	@EventHandler
	public void onMove(PlayerMoveEvent e){
		if(BowBash.game){
			if(!JoinQuitLoginListener.spec.contains(e.getPlayer())){
			// The isDead check stops a dead player's repeated move events from stacking more
			// 10000-damage hits.
			if(e.getPlayer().getLocation().getBlockY() <= BowBash.getInstance().deathY){
				if(!e.getPlayer().isDead()){
				e.getPlayer().damage(10000);
				return;
				}
			}
					// The glass checks run only once a middle world has been configured through
					// SetMiddle.WORLD.
					if(BowBash.getInstance().getConfig().getString(SetMiddle.WORLD) != null){
						if(lastPlatform.containsKey(e.getPlayer())){
                            if (lastPlatform.get(e.getPlayer()) > System.currentTimeMillis()) {
                                return;
                            }
                        }
						// Feet-level check. The explosion has power 1 at the player's own
						// location, and removing lastDamage allows at most one explosion per
						// recorded hit.
						if(getBlockBehindPlayer(e.getPlayer()).getBlock().getType() == Material.STAINED_GLASS){
						if(lastDamage.containsKey(e.getPlayer())){
                            if (lastDamage.get(e.getPlayer()) > System.currentTimeMillis()) {
                                if (blockPlaced.contains(getBlockBehindPlayer(e.getPlayer()).getBlock())) {
                                    e.getPlayer().getWorld().createExplosion(e.getPlayer().getLocation(), 1F);
                                    lastDamage.remove(e.getPlayer());
                                    return;
                                }
                            }
                        }
						}
						if(getBlockBehindPlayer(e.getPlayer()).getBlock().getRelative(BlockFace.UP).getType() == Material.STAINED_GLASS){
							// A player who was never hit, or whose entry an explosion already
							// consumed, stops here.
							if(!lastDamage.containsKey(e.getPlayer())) return;
							if(lastDamage.get(e.getPlayer()) > System.currentTimeMillis()){
								if(blockPlaced.contains(getBlockBehindPlayer(e.getPlayer()).getBlock().getRelative(BlockFace.UP))){
								e.getPlayer().getWorld().createExplosion(e.getPlayer().getLocation(), 1F);
								lastDamage.remove(e.getPlayer());
								return;
								}
							}
						}
					}	
			}
		}
	}
	
	/**
	 * Returns the point one block behind the eye direction, pitch included. For example, a player
	 * at (10.5, 64, 3.5) looking along +x gets (9.5, 64, 3.5). A player looking straight down gets
	 * the point one block above instead.
	 */
	public Location getBlockBehindPlayer(Player player)
    {
        Vector inverseDirectionVec = player.getLocation().getDirection()
           .normalize().multiply(-1);
        return player.getLocation().add(inverseDirectionVec);
    }
	
	/**
	 * An attacker whose spawn protection has not expired cannot hurt another player, and no
	 * lastDamage stamp is written. Otherwise any damaged player, whatever the damager was, is
	 * given a 1.5-second lastDamage window for onMove.
	 */
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e){
		if(e.getDamager() instanceof Player && e.getEntity() instanceof Player
				&& DeathListener.spawnSchutz.containsKey(e.getDamager())){
			if(DeathListener.spawnSchutz.get(e.getDamager()) > System.currentTimeMillis()){
				e.setCancelled(true);
				return;
			}
		}
		if(!(e.getEntity() instanceof Player)) return;
		lastDamage.put((Player) e.getEntity(), System.currentTimeMillis() + 1500);
		
	}
	
	/**
	 * Lobby branch: it reacts only to right-clicks. A nether star opens the team menu and a chest
	 * opens the weight menu. The inventory titles must keep containing "Teams" and "Gewicht",
	 * because onClick recognises the menus by title.
	 */
	@EventHandler
	public void onInteract(PlayerInteractEvent e){
		if(!BowBash.game){
			if(!BowBash.lobby) return;
			if(e.getAction() == Action.RIGHT_CLICK_AIR){
				
			}else if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
				
			}else{
				return;
			}
			if(e.getItem() == null) return;
			if(e.getItem().getType() == Material.NETHER_STAR){
				e.setCancelled(true);
				// In the nine-slot menu, red wool (data 14) goes in slot 0 and blue wool (data 11)
				// in slot 8. The same data values are used for team-coloured glass later on.
				Inventory inv = Bukkit.createInventory(null, 9, "Teams");
				ItemStack stack = new ItemStack(Material.WOOL, 1, (short) 14);
				ItemMeta meta = stack.getItemMeta();
				meta.setDisplayName("Team Rot");
				List<String> red = new ArrayList<String>();
				// An empty team gets one placeholder lore line. Otherwise the lore has one line
				// per member, each made from the same prefix and the player's name.
				if(BowBash.getInstance().gameUtils.getRed().size() <= 0){
					red.add(decrypt("", 18));
				}else{
					for(Player all : BowBash.getInstance().gameUtils.getRed()){
						red.add(decrypt("", 17) + all.getName());
					}
				}
				meta.setLore(red);
				stack.setItemMeta(meta);
				
				ItemStack stack2 = new ItemStack(Material.WOOL, 1, (short) 11);
				ItemMeta meta2 = stack2.getItemMeta();
				meta2.setDisplayName("Team Blau");
				List<String> blau = new ArrayList<String>();
				if(BowBash.getInstance().gameUtils.getBlau().size() <= 0){
					blau.add(decrypt("", 21));
				}else{
					for(Player all : BowBash.getInstance().gameUtils.getBlau()){
						blau.add(decrypt("", 20) + all.getName());
					}
				}
				meta2.setLore(blau);
				stack2.setItemMeta(meta2);
				
					
				
				inv.setItem(0, stack);
				inv.setItem(8, stack2);
				
			
				e.getPlayer().openInventory(inv);
			}else if(e.getItem().getType() == Material.CHEST){
				e.setCancelled(true);
				e.getPlayer().updateInventory();
				// The item display names here are not checked by onClick. The weight menu
				// identifies its choices by item type (feather, boots, anvil).
				Inventory inv = Bukkit.createInventory(null, 9, "Gewicht");
				
				ItemStack stack = new ItemStack(Material.FEATHER, 1);
				ItemMeta meta = stack.getItemMeta();
				meta.setDisplayName(decrypt("", 23));
				List<String> leicht = new ArrayList<String>();
				leicht.add(decrypt("", 24));
				leicht.add(decrypt("", 25));
				leicht.add(decrypt("", 26));
				meta.setLore(leicht);
				stack.setItemMeta(meta);
				
				ItemStack stack2 = new ItemStack(Material.LEATHER_BOOTS, 1);
				ItemMeta meta2 = stack2.getItemMeta();
				meta2.setDisplayName(decrypt("", 27));
				List<String> normal = new ArrayList<String>();
				normal.add(decrypt("", 28));
				meta2.setLore(normal);
				stack2.setItemMeta(meta2);
				
				
				ItemStack stack3 = new ItemStack(Material.ANVIL, 1);
				ItemMeta meta3 = stack3.getItemMeta();
				meta3.setDisplayName(decrypt("", 29));
				List<String> schwer = new ArrayList<String>();
				schwer.add(decrypt("", 30));
				schwer.add(decrypt("", 31));
				meta3.setLore(schwer);
				stack3.setItemMeta(meta3);
				
				inv.setItem(0, stack);
				inv.setItem(4, stack2);
				inv.setItem(8, stack3);
				
				e.getPlayer().openInventory(inv);
				
			}
			return;
		}
		// Game branch: a held item is required. Right-clicks fall through to the chest and
		// blaze-rod checks below. A left-click on a block is handled entirely inside the else
		// branch.
		if(e.getItem() == null) return;
		if(e.getAction() == Action.RIGHT_CLICK_AIR){
			
		}else if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
			
		}else{
			// Left-clicking map glass (stained glass not in blockPlaced) with a bow gives the
			// player one glass of their team colour. The event is not cancelled, and a player in
			// no team gets nothing.
			if(e.getClickedBlock() == null) return;
			if(!(e.getAction() == Action.LEFT_CLICK_BLOCK)) return;
			if(!(e.getItem().getType() == Material.BOW)) return;
			if(!(e.getClickedBlock().getType() == Material.STAINED_GLASS)) return;
			if(blockPlaced.contains(e.getClickedBlock())) return;
			if(BowBash.getInstance().gameUtils.getBlau().contains(e.getPlayer())){
				e.getPlayer().getInventory().addItem(new ItemStack(e.getClickedBlock().getType(), 1, (short) 11));
			}else if(BowBash.getInstance().gameUtils.getRed().contains(e.getPlayer())){
				e.getPlayer().getInventory().addItem(new ItemStack(e.getClickedBlock().getType(), 1, (short) 14));
			}else{
				return;
			}
			return;
		}
		// Opens the shop. The snowball, pearl and blaze rod display names must keep containing
		// "Schneeball", "Enderperle" and "Lohenrute", because onClick matches on those words.
		if(e.getItem().getType() == Material.CHEST){
			e.setCancelled(true);
			Inventory inv = Bukkit.createInventory(null, 9, "Shop");
			
			ItemStack stack = new ItemStack(Material.SNOW_BALL);
			ItemMeta meta = stack.getItemMeta();
			meta.setDisplayName("Schneeball");
			List<String> snowball = new ArrayList<String>();
			snowball.add(decrypt("", 3));
			snowball.add(decrypt("", 4));
			meta.setLore(snowball);
			stack.setItemMeta(meta);
			
			ItemStack stack2 = new ItemStack(Material.ENDER_PEARL);
			ItemMeta meta2 = stack2.getItemMeta();
			meta2.setDisplayName("Enderperle");
			List<String> enderpearl = new ArrayList<String>();
			enderpearl.add(decrypt("", 6));
			enderpearl.add(decrypt("", 7));
			meta2.setLore(enderpearl);
			stack2.setItemMeta(meta2);
			
			
			ItemStack stack3 = new ItemStack(Material.BLAZE_ROD);
			ItemMeta meta3 = stack3.getItemMeta();
			meta3.setDisplayName("Lohenrute");
			List<String> blazeRod = new ArrayList<String>();
			blazeRod.add(decrypt("", 9));
			blazeRod.add(decrypt("", 10));
			meta3.setLore(blazeRod);
			stack3.setItemMeta(meta3);
			
			inv.setItem(0, stack);
			inv.setItem(4, stack2);
			inv.setItem(8, stack3);
			
			e.getPlayer().openInventory(inv);
		}
		// The player must be in mid-air: if the block under their feet is not air, they get a
		// message and nothing is consumed. Next comes the lastUse cooldown, and only then are the
		// resources checked.
		if(e.getItem().getType() == Material.BLAZE_ROD){
			if(e.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.AIR){
				e.getPlayer().sendMessage(BowBash.getInstance().prefix + decrypt("", 11));
				return;
			}
			if(lastUse.containsKey(e.getPlayer())){
				 if (lastUse.get(e.getPlayer()) > System.currentTimeMillis()) {
						e.getPlayer().sendMessage(
								BowBash.getInstance().prefix
										+ decrypt("", 12));
						return;
					}
			}
			// Consume 12 stained glass from the first glass stack and one blaze rod
			ItemStack stack2 = null;
			// Stops at the first stained-glass stack it finds. If that stack holds fewer than 12,
			// the player gets a message and nothing is taken. Otherwise 12 glass and one item from
			// the hand are removed, and setting slot to the inventory size ends the loop.
			for(int slot = 0; slot < e.getPlayer().getInventory().getSize(); slot++){
				if(e.getPlayer().getInventory().getItem(slot) == null) continue;
				if(e.getPlayer().getInventory().getItem(slot).getType() != Material.STAINED_GLASS) continue;
				if(e.getPlayer().getInventory().getItem(slot).getAmount() < 12){
				e.getPlayer().sendMessage(BowBash.getInstance().prefix + decrypt("", 13));
				return;
				}
				hadenough.add(e.getPlayer());
				stack2 = e.getPlayer().getInventory().getItem(slot);
				// A stack of exactly 12 is removed from the inventory outright. Larger stacks are
				// decremented, so 20 glass leaves 8.
				if(stack2.getAmount() > 12){
					stack2.setAmount(stack2.getAmount() - 12);
				}else{
				e.getPlayer().getInventory().remove(stack2);	
				}
				if(e.getPlayer().getItemInHand().getAmount() != 1){
					e.getPlayer().getItemInHand().setAmount(e.getPlayer().getItemInHand().getAmount() - 1);
				}else{
				e.getPlayer().getInventory().remove(e.getPlayer().getItemInHand());
				}
				slot = e.getPlayer().getInventory().getSize();
			e.getPlayer().updateInventory();
			}
			// The marker is set only if glass was consumed. It is cleared at once so the next
			// click starts fresh.
			if(hadenough.contains(e.getPlayer())){
				hadenough.remove(e.getPlayer());
				lastUse.put(e.getPlayer(), System.currentTimeMillis() + 5000);
			ItemStack stack = null;
			// Blue team members get blue glass (data 11). Everyone else, red team or not, gets red
			// (data 14).
			if(!BowBash.getInstance().gameUtils.getBlau().contains(e.getPlayer())){
				stack = new ItemStack(Material.STAINED_GLASS, 1, (short) 14);
			}else{
				stack = new ItemStack(Material.STAINED_GLASS, 1, (short) 11);
			}
			
			// Stops onMove from checking the rear glass for one second after the platform appears.
			lastPlatform.put(e.getPlayer(), System.currentTimeMillis() + 1000);
			
			World world = e.getPlayer().getWorld();
			
			MaterialData m = new MaterialData(stack.getType(), (byte) stack.getData().getData());
			// Thirteen cells in the layer below the block at the player's feet: every offset with
			// |dx| + |dz| <= 2. That is the centre, its eight neighbours, and one cell two blocks
			// out along each of ±x and ±z.
			Block b = world.getBlockAt(e.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN).getLocation());
			Block b1 = world.getBlockAt(e.getPlayer().getLocation().clone().getBlock().getRelative(BlockFace.DOWN).getLocation().subtract(1, 0, 0));
			Block b2 = world.getBlockAt(e.getPlayer().getLocation().clone().getBlock().getRelative(BlockFace.DOWN).getLocation().add(1, 0, 0));
			Block b3 = world.getBlockAt(e.getPlayer().getLocation().clone().getBlock().getRelative(BlockFace.DOWN).getLocation().subtract(0, 0, 1));
			Block b4 = world.getBlockAt(e.getPlayer().getLocation().clone().getBlock().getRelative(BlockFace.DOWN).getLocation().add(0, 0, 1));
			Block b5 = world.getBlockAt(e.getPlayer().getLocation().clone().getBlock().getRelative(BlockFace.DOWN).getLocation().subtract(1, 0, 0).add(0, 0, 1));
			Block b6 = world.getBlockAt(e.getPlayer().getLocation().clone().getBlock().getRelative(BlockFace.DOWN).getLocation().add(1, 0, 0).subtract(0, 0, 1));
			Block b7 = world.getBlockAt(e.getPlayer().getLocation().clone().getBlock().getRelative(BlockFace.DOWN).getLocation().subtract(1, 0, 0).subtract(0, 0, 1));
			Block b8 = world.getBlockAt(e.getPlayer().getLocation().clone().getBlock().getRelative(BlockFace.DOWN).getLocation().add(1, 0, 0).add(0, 0, 1));
			Block b9 = world.getBlockAt(e.getPlayer().getLocation().clone().getBlock().getRelative(BlockFace.DOWN).getLocation().subtract(2, 0, 0));
			Block b10 = world.getBlockAt(e.getPlayer().getLocation().clone().getBlock().getRelative(BlockFace.DOWN).getLocation().add(2, 0, 0));
			Block b11 = world.getBlockAt(e.getPlayer().getLocation().clone().getBlock().getRelative(BlockFace.DOWN).getLocation().subtract(0, 0, 2));
			Block b12 = world.getBlockAt(e.getPlayer().getLocation().clone().getBlock().getRelative(BlockFace.DOWN).getLocation().add(0, 0, 2));
			

			
			// Only cells that are air are filled and added to blockPlaced, so existing blocks stay
			// as they are. The type is set before the data byte so the colour lands on the glass.
			if(b.getType() == Material.AIR) {
				b.setType(m.getItemType());
				blockPlaced.add(b);
				b.setData(m.getData());
				}
		if(b1.getType() == Material.AIR) {
			b1.setType(m.getItemType());
			blockPlaced.add(b1);
			b1.setData(m.getData());
			}
		if(b2.getType() == Material.AIR) {
			b2.setType(m.getItemType());
			blockPlaced.add(b2);
			b2.setData(m.getData());
			}
		if(b3.getType() == Material.AIR) {
			b3.setType(m.getItemType());
			blockPlaced.add(b3);
			b3.setData(m.getData());
			}
		if(b4.getType() == Material.AIR) {
			b4.setType(m.getItemType());
			blockPlaced.add(b4);
			b4.setData(m.getData());
			}
		if(b5.getType() == Material.AIR) {
			b5.setType(m.getItemType());
			blockPlaced.add(b5);
			b5.setData(m.getData());
			}
		if(b6.getType() == Material.AIR) {
			b6.setType(m.getItemType());
			blockPlaced.add(b6);
			b6.setData(m.getData());
			}
		if(b7.getType() == Material.AIR) {
			b7.setType(m.getItemType());
			blockPlaced.add(b7);
			b7.setData(m.getData());
			}
		if(b8.getType() == Material.AIR) {
			b8.setType(m.getItemType());
			blockPlaced.add(b8);
			b8.setData(m.getData());
			}
		if(b9.getType() == Material.AIR) {
			b9.setType(m.getItemType());
			blockPlaced.add(b9);
			b9.setData(m.getData());
			}
		if(b10.getType() == Material.AIR) {
			b10.setType(m.getItemType());
			blockPlaced.add(b10);
			b10.setData(m.getData());
			}
		if(b11.getType() == Material.AIR) {
			b11.setType(m.getItemType());
			blockPlaced.add(b11);
			b11.setData(m.getData());
			}
		if(b12.getType() == Material.AIR) {
			b12.setType(m.getItemType());
			blockPlaced.add(b12);
			b12.setData(m.getData());
			}
		
		return;
			}
			// Reached when the inventory holds no stained glass at all. A stack that was too small
			// already returned with its own message.
			e.getPlayer().sendMessage(BowBash.getInstance().prefix + decrypt("", 14));
		return;
			
		}
		
	}
	
	/**
	 * During a game, spectators cannot chat at all. In the lobby, the message can be
	 * colour-formatted, and the format depends on the display-name prefix and on permissions.
	 * Outside the lobby, the format depends on the player's team.
	 */
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e){
		if(JoinQuitLoginListener.spec.contains(e.getPlayer())) {
			if(BowBash.game){
				e.setCancelled(true);
				return;
			}
		}
		if(BowBash.lobby){
			if(!BowBash.lobby) return;
			Player p = e.getPlayer();
			String message = e.getMessage();
			message = message.replaceAll(decrypt("", 38), decrypt("", 39)); 
			// The non-short-circuit | evaluates all five permission checks. The result is the same
			// as ||: holding any one of them enables &-colour codes.
			if (p.hasPermission(decrypt("", 40)) |
					p.hasPermission(decrypt("", 41)) |
					p.hasPermission(decrypt("", 42)) |
					p.hasPermission(decrypt("", 43)) |
					p.hasPermission(decrypt("", 44))) {
				message = ChatColor.translateAlternateColorCodes('&', message);
			}
			// The message becomes part of the format string, so '%' has to be escaped
			message = message.replace("%", "%%");

			// This is the default format. Each later prefix check that matches overwrites it, so
			// when several prefixes match, the last one wins.
			e.setFormat(decrypt("", 45) + p.getDisplayName() + decrypt("", 46) + message);

			if (p.getDisplayName().startsWith(decrypt("", 47))) {
				e.setFormat(decrypt("", 48)+ p.getDisplayName() + decrypt("", 49) + message);
			}

			if (p.getDisplayName().startsWith(decrypt("", 50))) {
				e.setFormat(decrypt("", 51) + p.getDisplayName() + decrypt("", 52) + message);
			}

			if (p.getDisplayName().startsWith(decrypt("", 53))) {
				e.setFormat(decrypt("", 54) + p.getDisplayName() + decrypt("", 55) + message);
			}

			if (p.getDisplayName().startsWith(decrypt("", 56))) {
				e.setFormat(decrypt("", 57) + p.getDisplayName() + decrypt("", 58) + message);
			}

			if (p.getDisplayName().startsWith(decrypt("", 59))) {
				// For this prefix, the format depends on two permission checks. If neither branch
				// applies, whichever format was set before stays.
				if (!p.hasPermission(decrypt("", 60)) && p.hasPermission(decrypt("", 61))) {
					e.setFormat(decrypt("", 62) + p.getDisplayName() + decrypt("", 63) + message);
				} else if (p.hasPermission(decrypt("", 64))) {
					e.setFormat(decrypt("", 65) + p.getDisplayName() + decrypt("", 66) + message);
				}
			}

			if (p.getDisplayName().startsWith(decrypt("", 67))) {
				e.setFormat(decrypt("", 68) + p.getDisplayName() + decrypt("", 69) + message);
			}
		}else{
			// Blue team members get format 32/33, red team members 34/35 and everyone else 36/37.
			// This branch uses the plain name, not the display name.
			if(!BowBash.getInstance().gameUtils.getBlau().contains(e.getPlayer())){
				if(!BowBash.getInstance().gameUtils.getRed().contains(e.getPlayer())){
					e.setFormat(decrypt("", 36) + e.getPlayer().getName() + decrypt("", 37) + e.getMessage().replace("%", "%%"));
					return;
				}
				e.setFormat(decrypt("", 34) + e.getPlayer().getName() + decrypt("", 35) + e.getMessage().replace("%", "%%"));
				return;
			}
			e.setFormat(decrypt("", 32) + e.getPlayer().getName() + decrypt("", 33) + e.getMessage().replace("%", "%%"));
		}
	}
	
	@EventHandler
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		// Only the first word is compared, slash included. For example, "/plugins x" becomes
		// "/plugins". Help topics are looked up under the same key.
		String msg = e.getMessage().split(" ")[0];
		HelpTopic topic = Bukkit.getServer().getHelpMap().getHelpTopic(msg);
		// Players without the bypass permission are checked against the list of blocked commands.
		// The comparison ignores case, and each match cancels the command and sends its own
		// message.
		if (!p.hasPermission(decrypt("", 71))) {
			if (msg.equalsIgnoreCase(decrypt("", 72))) {
				e.setCancelled(true);
				p.sendMessage(BowBash.getInstance().prefix + decrypt("", 73));
			}
			if (msg.equalsIgnoreCase(decrypt("", 74))) {
				e.setCancelled(true);
				p.sendMessage(BowBash.getInstance().prefix + decrypt("", 75));
			}

			if (msg.equalsIgnoreCase(decrypt("", 76))) {
				e.setCancelled(true);
				p.sendMessage(BowBash.getInstance().prefix + decrypt("", 77));
			}

			if (msg.equalsIgnoreCase(decrypt("", 78))) {
				e.setCancelled(true);
				p.sendMessage(BowBash.getInstance().prefix + decrypt("", 79));
			}
			if (msg.equalsIgnoreCase(decrypt("", 80))) {
				e.setCancelled(true);
				p.sendMessage(BowBash.getInstance().prefix + decrypt("", 81));
			}
			if (msg.equalsIgnoreCase(decrypt("", 82))) {
				e.setCancelled(true);
				p.sendMessage(BowBash.getInstance().prefix + decrypt("", 83));
			}

			if (msg.equalsIgnoreCase(decrypt("", 84))) {
				e.setCancelled(true);
				p.sendMessage(BowBash.getInstance().prefix + decrypt("", 85));
			}

			if (msg.equalsIgnoreCase(decrypt("", 86))) {
				e.setCancelled(true);
				p.sendMessage(BowBash.getInstance().prefix + decrypt("", 87));
			}
			if (msg.equalsIgnoreCase(decrypt("", 88))) {
				e.setCancelled(true);
				p.sendMessage(BowBash.getInstance().prefix + decrypt("", 89));
			}

			if (msg.equalsIgnoreCase(decrypt("", 90))) {
				e.setCancelled(true);
				p.sendMessage(BowBash.getInstance().prefix + decrypt("", 91));
			}
			if (msg.equalsIgnoreCase(decrypt("", 92))) {
				e.setCancelled(true);
				p.sendMessage(BowBash.getInstance().prefix + decrypt("", 93));
			}

			if (msg.equalsIgnoreCase(decrypt("", 94))) {
				e.setCancelled(true);
				p.sendMessage(BowBash.getInstance().prefix + decrypt("", 95));
			}
			if (msg.equalsIgnoreCase(decrypt("", 96))) {
				e.setCancelled(true);
				p.sendMessage(BowBash.getInstance().prefix + decrypt("", 97));
			}

		}
		// A command that was already blocked skips the help-topic check, so the player does not
		// get a second message.
		if (e.isCancelled()) {
			return;
		}

		// Any command without a help topic is treated as unknown: it is cancelled and the player
		// gets a message.
		if (topic == null) {
			e.setCancelled(true);
			p.sendMessage(BowBash.getInstance().prefix + decrypt("", 98));
		}
	}
	
	@EventHandler
	public void onClick(InventoryClickEvent e){
		// Lobby menus are recognised by title. Every click inside them is cancelled so the menu
		// items cannot be taken.
		if(BowBash.lobby){
			if(!(e.getWhoClicked() instanceof Player)) return;
			if(e.getCurrentItem() == null) return;
			if(e.getCurrentItem().getItemMeta() == null) return;
			if(e.getInventory().getName() == null) return;
			if(e.getInventory().getName().contains("Teams")){
				e.setCancelled(true);
				if(e.getCurrentItem().getItemMeta().getDisplayName().contains("Team Rot")){
					// Each team is capped at 2 members, which matches the 4-player maximum
					// reported in onPing.
					if(BowBash.getInstance().gameUtils.getRed().size() < 2){
						BowBash.getInstance().gameUtils.addRed((Player) e.getWhoClicked());
					e.getWhoClicked().sendMessage(BowBash.getInstance().prefix + decrypt("", 102));
					e.getWhoClicked().closeInventory();
					e.setCancelled(true);
					return;
					}
					e.getWhoClicked().sendMessage(BowBash.getInstance().prefix + decrypt("", 101));
					e.getWhoClicked().closeInventory();
					e.setCancelled(true);
				}else if(e.getCurrentItem().getItemMeta().getDisplayName().contains("Team Blau")){
					if(BowBash.getInstance().gameUtils.getBlau().size() < 2){
						BowBash.getInstance().gameUtils.addBlau((Player) e.getWhoClicked());
					e.getWhoClicked().sendMessage(BowBash.getInstance().prefix + decrypt("", 105));
					e.getWhoClicked().closeInventory();
					e.setCancelled(true);
					return;
					}
					e.getWhoClicked().sendMessage(BowBash.getInstance().prefix + decrypt("", 104));
					e.getWhoClicked().closeInventory();
					e.setCancelled(true);
				}
				return;
			}
			if(e.getInventory().getName().contains("Gewicht")){
				e.setCancelled(true);
				// Feather, boots and anvil call the three weight setters on gameUtils. Clicks on
				// other items only stay cancelled.
				if(e.getCurrentItem().getType() == Material.FEATHER){
					BowBash.getInstance().gameUtils.setLeicht((Player) e.getWhoClicked());
					e.getWhoClicked().closeInventory();
					e.setCancelled(true);
				}else if(e.getCurrentItem().getType() == Material.LEATHER_BOOTS){
					BowBash.getInstance().gameUtils.setStandart((Player) e.getWhoClicked());
					e.getWhoClicked().closeInventory();
					e.setCancelled(true);
				}else if(e.getCurrentItem().getType() == Material.ANVIL){
					BowBash.getInstance().gameUtils.setStand((Player) e.getWhoClicked());
					e.getWhoClicked().closeInventory();
					e.setCancelled(true);
				}
				return;
			}
		}
		// Shop purchases are allowed only while a game is running. This point is also reached in
		// the lobby when the clicked inventory is neither lobby menu.
		if(!BowBash.game) return;
		if(!(e.getWhoClicked() instanceof Player)) return;
		if(e.getCurrentItem() == null) return;
		if(e.getCurrentItem().getItemMeta() == null) return;
		if(e.getInventory().getName() == null) return;
		if(e.getInventory().getName().contains("Shop")){
			e.setCancelled(true);
			if(!e.getCurrentItem().getItemMeta().hasDisplayName()) return;
			if(e.getCurrentItem().getItemMeta().getDisplayName().contains("Schneeball")){
				// Prices are 10 points for a snowball, 5 for a pearl and 3 for a blaze rod. A
				// player with 12 points who buys a snowball keeps 2, and the scoreboard is
				// refreshed afterwards. A player who cannot pay gets a message and the menu
				// closes.
				if(DeathListener.getPunkte((Player) e.getWhoClicked()) >= 10){
					ItemStack stack = new ItemStack(Material.SNOW_BALL);
					ItemMeta meta = stack.getItemMeta();
					meta.setDisplayName(decrypt("", 110));
					stack.setItemMeta(meta);
					((Player) e.getWhoClicked()).sendMessage(BowBash.getInstance().prefix + decrypt("", 111));
					((Player) e.getWhoClicked()).getInventory().addItem(stack);
					DeathListener.punkte.put(((Player) e.getWhoClicked()), DeathListener.getPunkte((Player) e.getWhoClicked()) - 10);
					BowBash.getInstance().gameUtils.updateScoreboard(((Player) e.getWhoClicked()));
				}else{
					((Player) e.getWhoClicked()).sendMessage(BowBash.getInstance().prefix + decrypt("", 109));
					e.getWhoClicked().closeInventory();
				}
			}else if(e.getCurrentItem().getItemMeta().getDisplayName().contains("Enderperle")){
				if(DeathListener.getPunkte((Player) e.getWhoClicked()) >= 5){
					ItemStack stack = new ItemStack(Material.ENDER_PEARL);
					ItemMeta meta = stack.getItemMeta();
					meta.setDisplayName(decrypt("", 114));
					stack.setItemMeta(meta);
					((Player) e.getWhoClicked()).sendMessage(BowBash.getInstance().prefix + decrypt("", 115));
					((Player) e.getWhoClicked()).getInventory().addItem(stack);
					DeathListener.punkte.put(((Player) e.getWhoClicked()), DeathListener.getPunkte((Player) e.getWhoClicked()) - 5);
					BowBash.getInstance().gameUtils.updateScoreboard(((Player) e.getWhoClicked()));
				}else{
					((Player) e.getWhoClicked()).sendMessage(BowBash.getInstance().prefix + decrypt("", 113));
					e.getWhoClicked().closeInventory();
				}
			}else if(e.getCurrentItem().getItemMeta().getDisplayName().contains("Lohenrute")){
				if(DeathListener.getPunkte((Player) e.getWhoClicked()) >= 3){
					ItemStack stack = new ItemStack(Material.BLAZE_ROD);
					ItemMeta meta = stack.getItemMeta();
					meta.setDisplayName(decrypt("", 118));
					stack.setItemMeta(meta);
					((Player) e.getWhoClicked()).sendMessage(BowBash.getInstance().prefix + decrypt("", 119));
					((Player) e.getWhoClicked()).getInventory().addItem(stack);
					DeathListener.punkte.put(((Player) e.getWhoClicked()), DeathListener.getPunkte((Player) e.getWhoClicked()) - 3);
					BowBash.getInstance().gameUtils.updateScoreboard(((Player) e.getWhoClicked()));
				}else{
					((Player) e.getWhoClicked()).sendMessage(BowBash.getInstance().prefix + decrypt("", 117));
					e.getWhoClicked().closeInventory();
				}
			}
		}
	}
	
	/**
	 * Falling blocks and dropped items are explicitly allowed. Arrows and players keep whatever
	 * cancellation state the event already has, and every other entity type is cancelled.
	 */
	@EventHandler
	public void onSpawn(EntitySpawnEvent e){
		if(e.getEntityType() == EntityType.FALLING_BLOCK){
		e.setCancelled(false);
		}else if(e.getEntityType() == EntityType.DROPPED_ITEM){
			e.setCancelled(false);
		}else if(e.getEntity() instanceof Arrow){
			
		}else if(e.getEntity() instanceof Player){
		
		}else{
		e.setCancelled(true);
		}
	}
	
	/**
	 * During a game, a non-glass block can be broken only if it is in blockPlaced; it is then
	 * removed from the list and set to air. Breaking is blocked entirely outside a game.
	 */
	@EventHandler
	public void onBreak(BlockBreakEvent e){
		if(BowBash.game){
		if(e.getBlock().getType() != Material.STAINED_GLASS){
			if(!blockPlaced.contains(e.getBlock())){
				e.setCancelled(true);
			}else{
			blockPlaced.remove(e.getBlock());
			e.setCancelled(false);
			e.getBlock().setType(Material.AIR);
			}
			return;
		}
			// A team member receives one glass of their team colour for any stained glass they
			// break, even map glass whose break is then cancelled. This mirrors the bow left-click
			// in onInteract.
			if(BowBash.getInstance().gameUtils.getBlau().contains(e.getPlayer())){
				e.getPlayer().getInventory().addItem(new ItemStack(e.getBlock().getType(), 1, (short) 11));
			}else if(BowBash.getInstance().gameUtils.getRed().contains(e.getPlayer())){
				e.getPlayer().getInventory().addItem(new ItemStack(e.getBlock().getType(), 1, (short) 14));
			}
			if(!blockPlaced.contains(e.getBlock())){
				e.setCancelled(true);
				return;
			}
			blockPlaced.remove(e.getBlock());
			e.setCancelled(false);
			e.getBlock().setType(Material.AIR);
		}else{
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onAchievment(PlayerAchievementAwardedEvent e){
		e.setCancelled(true);
	}
	
	@EventHandler
	public void onPlace(BlockPlaceEvent e){
		if(BowBash.game){
			// Placement needs Y <= 100 and a block within middistance of the configured middle on
			// both x and z. For example, with the middle at x = 0 and middistance 20, a block at x
			// = -21 gives diffX = 21 and is refused.
			if(e.getBlock().getY() <= 100){
				double x = BowBash.getInstance().getConfig().getDouble(SetMiddle.X);
				double z = BowBash.getInstance().getConfig().getDouble(SetMiddle.Z);
				double diffX = Math.abs(e.getBlock().getX() - x);
				double diffZ = Math.abs(e.getBlock().getZ() - z);

				if (diffX > BowBash.getInstance().middistance) {
					e.getPlayer().sendMessage(BowBash.getInstance().prefix + decrypt("", 122));
					e.setCancelled(true);
					return;
				}
				if (diffZ > BowBash.getInstance().middistance) {
					e.getPlayer().sendMessage(BowBash.getInstance().prefix + decrypt("", 123));
					e.setCancelled(true);
					return;
				}
				//FREI
				blockPlaced.add(e.getBlock());
		}else{
			// updateInventory resends the inventory so the client shows the block it tried to
			// place back in the player's hand.
			e.setCancelled(true);
			e.getPlayer().updateInventory();
		}
		}else{
		e.setCancelled(true);
		e.getPlayer().updateInventory();
		}
	}
	
	@EventHandler
	public void onPing(ServerListPingEvent e){
		// The player cap shown in the server list is fixed at 4. The MOTD and the server property
		// are rewritten, and the properties file saved, only when the reported player count equals
		// 4.
		e.setMaxPlayers(4);
		if (e.getNumPlayers() != e.getMaxPlayers()) {
			return;
		}
		MinecraftServer.getServer().setMotd(decrypt("", 124) + BowBash.getInstance().world);
		MinecraftServer.getServer().getPropertyManager().setProperty(BowBash.decrypt("\u6937\u6934\u692c\u693d"), decrypt("", 126) + BowBash.getInstance().world);
		MinecraftServer.getServer().getPropertyManager().savePropertiesFile();
	}
	
	@EventHandler
	public void onWeatherChange(WeatherChangeEvent e){
		// Thunder is switched off before the weather change itself is cancelled.
		e.getWorld().setThundering(false);
		e.setCancelled(true);
	}
	
	@EventHandler
	public void onDrop(PlayerDropItemEvent e){
		e.setCancelled(true);
	}
	
	@EventHandler
	public void onPickUp(PlayerPickupItemEvent e){
		// Spectators cannot pick items up. Everyone else is explicitly allowed to, even if another
		// handler had cancelled the pickup.
		if(JoinQuitLoginListener.spec.contains(e.getPlayer())){
			e.setCancelled(true);
			return;
		}
		e.setCancelled(false);
	}
	
	@EventHandler
	public void onFood(FoodLevelChangeEvent e){
		e.setCancelled(true);
	}

	/**
	 * Lazily created with 127 slots, so valid indexes are 0 to 126, and a larger index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String[] decryptCache;

	// Decodes an obfuscated string once and caches the result by index
	private static String decrypt(String s, int index) {
		String rInternalRotationOfStringTyp;
		
		// A cached non-null value is returned immediately. A null result is never reused, so it is
		// computed again on every call.
		if (decryptCache != null) {
			rInternalRotationOfStringTyp = decryptCache[index];
			if (rInternalRotationOfStringTyp != null) {
				return rInternalRotationOfStringTyp;
			}
		} else {
			decryptCache = new String[127];
		}
		
		// On a miss, DeathListener.decryptString(s) produces the value, which is stored under
		// index. Because the cache is keyed only by index, a later call with the same index
		// returns the first result whatever s it passes.
		rInternalRotationOfStringTyp = DeathListener.decryptString(s);
		
		decryptCache[index] = rInternalRotationOfStringTyp;
		
		return rInternalRotationOfStringTyp;
	}
}
